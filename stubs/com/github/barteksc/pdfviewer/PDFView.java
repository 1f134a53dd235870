/*
 * Stand-in for the PDF view, a renderer whose builds need native Android libraries that can't
 * load here. It reads the whole document and keeps it; it renders nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends View {
    private byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts configuring the view for the document in the stream. */
    public b_2 B(InputStream stream) {
        return new b_2(stream);
    }

    /** The configurator: the options are kept; h() loads the document. */
    public class b_2 {
        private final InputStream stream;
        private boolean swipe;
        private boolean doubleTap;
        private int defaultPage;

        b_2(InputStream stream) {
            this.stream = stream;
        }

        public b_2 g(boolean enabled) {
            swipe = enabled;
            return this;
        }

        public b_2 f(boolean enabled) {
            doubleTap = enabled;
            return this;
        }

        public b_2 i(int page) {
            defaultPage = page;
            return this;
        }

        /** Reads the whole stream; a stream that is not a PDF fails. */
        public void h() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            stream.close();
            byte[] data = out.toByteArray();
            if (!new String(data, 0, Math.min(5, data.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
                throw new IOException("not a PDF document");
            }
            document = data;
        }
    }
}
