/*
 * Tests the hexagram list, its search, the text screen it opens, and the three book screens. The
 * list is reached from the menu and searched through its text field and button. Each search is
 * judged by the adapter's count and by the report dialog. Tapping an entry starts DisplayStory,
 * whose title and WebView content are checked while paging. The books are checked by reading the
 * PDF view's private document field through reflection and matching the PDF signature.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Looking up the 64 hexagrams, reading their texts, and the three books. */
public class LookUpTest extends AppTest {

    private static void search(ListStory list, String words) {
        ((TextView) list.findViewById(R.id.txtListSearch)).setText(words);
        // The words are set first so the button's search reads them.
        tap(list, R.id.cmdListSearch);
    }

    private static String searchReport() {
        // The newest alert dialog is the search report, and its message carries the match count.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void lookUpListsTheSixtyFourAndSearchesTitlesAndDescriptions() {
        ListStory list = tapOpen(startApp(), R.id.cmdTraCuuQue, ListStory.class);
        ListView entries = list.findViewById(R.id.lstStory);
        assertEquals(64, entries.getAdapter().getCount());
        // getChildAt reaches laid-out rows only, so the first entry must be on screen; titles are
        // numbered from 1.
        assertEquals("1: Thuần Càn", ((TextView) entries.getChildAt(0).findViewById(R.id.entry_title)).getText().toString());
        assertNotNull(((ImageView) entries.getChildAt(0).findViewById(R.id.entry_icon)).getDrawable());

        // The upper-case words must match a mixed-case title, and exactly one entry must match.
        search(list, "TRUÂN");
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals(list.getString(R.string.msgSearchComplete, 1), searchReport());
        // Position 0 of the filtered list opens the third hexagram, so the click follows the
        // filtered list, not the full one.
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        DisplayStory story = (DisplayStory) next(list);
        assertEquals("3: Thủy Lôi Truân", story.getTitle().toString());

        // Clearing the search empties the field.
        tap(list, R.id.cmdListClearSearch);
        assertEquals("", text(list, R.id.txtListSearch));
    }

    @Test
    public void aSearchThatMatchesNothingReportsZero() {
        ListStory list = tapOpen(startApp(), R.id.cmdTraCuuQue, ListStory.class);
        search(list, "không có quẻ này");
        assertEquals(0, ((ListView) list.findViewById(R.id.lstStory)).getAdapter().getCount());
        assertEquals(list.getString(R.string.msgSearchComplete, 0), searchReport());
    }

    @Test
    public void aTextShowsItsPageAndNextAndPreviousWrapAround() {
        ListStory list = tapOpen(startApp(), R.id.cmdTraCuuQue, ListStory.class);
        search(list, "vị tế");
        ListView entries = list.findViewById(R.id.lstStory);
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        DisplayStory story = (DisplayStory) next(list);
        WebView page = story.findViewById(R.id.wvStoryData);
        assertEquals("64: Hỏa Thủy Vị Tế", story.getTitle().toString());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Vị Tế"));
        // With the assets res folder as the base, relative references in the page resolve against
        // the bundled assets.
        assertEquals("file:///android_asset/res/", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);

        // From the last entry Next wraps to the first, and two Previous taps from the first go to
        // 64 and then 63.
        tap(story, R.id.cmdStoryNext);
        assertEquals("1: Thuần Càn", story.getTitle().toString());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Thuần Càn"));
        tap(story, R.id.cmdStoryPrevious);
        tap(story, R.id.cmdStoryPrevious);
        assertEquals("63: Thủy Hỏa Ký Tế", story.getTitle().toString());

        // No entry renders: Next goes round the list once and stays on the page.
        AdConfig.key = new byte[] { 0 };
        tap(story, R.id.cmdStoryNext);
        assertEquals("63: Thủy Hỏa Ký Tế", story.getTitle().toString());
    }

    @Test
    public void eachBookReachesThePdfViewAsAPdf() throws Exception {
        MainMenu menu = startApp();
        int[] books = { R.id.cmdKinhDichTronBo, R.id.cmdBocPheChinhTong, R.id.cmdMaiHoaDichSo };
        int[] titles = { R.string.cmdKinhDichTronBo, R.string.cmdBocPheChinhTong, R.string.cmdMaiHoaDichSo };
        // PDFView keeps the loaded bytes in a private field, which is read here through
        // reflection.
        Field document = PDFView.class.getDeclaredField("document");
        document.setAccessible(true);
        for (int i = 0; i < books.length; i++) {
            DisplayPdf book = tapOpen(menu, books[i], DisplayPdf.class);
            assertEquals(menu.getString(titles[i]), book.getTitle().toString());
            byte[] pdf = (byte[]) document.get(book.findViewById(R.id.pdfView));
            // Every PDF starts with the five bytes %PDF-. ISO-8859-1 maps each byte to one
            // character, so the comparison is byte for byte.
            assertEquals("%PDF-", new String(pdf, 0, 5, "ISO-8859-1"));
        }
    }
}
