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
    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The configurator: the options are kept; load() reads the document. */
    public class Configurator {
        private final InputStream stream;
        private boolean swipe;
        private boolean doubleTap;
        private int defaultPage;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enabled) {
            swipe = enabled;
            return this;
        }

        public Configurator enableDoubletap(boolean enabled) {
            doubleTap = enabled;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Reads the whole stream; a stream that is not a PDF fails. */
        public void load() throws IOException {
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
