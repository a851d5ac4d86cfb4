/*
 * Checks that TextBubblesViewModel pages bubble contents. The cloud is seeded with a category
 * column holding one category, and that category's bubble column holds 25 items. Page 0 must give
 * 20 items and report a next page. Page 1 must give the last 5 items, starting at the 21st, and
 * report no further page.
 */
package com.huawei.hms.videoeditor.ui.pick;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.sydanix.mobilecam.MaterialsCloud;
import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextBubblesViewModelTest {

    @Test
    public void theFirstBubbleCategoryComesInPagesOfTwenty() throws IOException {
        MaterialsCloud.open().column("110000000000000023", 8, "category", "气泡分类", 1, 101)
            .column("category1", 101, "bubble", "气泡", 25, 102);
        TextBubblesViewModel viewModel = new TextBubblesViewModel(RuntimeEnvironment.getApplication());

        viewModel.loadContents(0);
        // Phone.until yields the first non-null contents list, which is page 0.
        List<MaterialsCutContent> first = Phone.until(() -> viewModel.getContentsData().getValue());
        assertEquals(20, first.size());
        assertEquals(Boolean.TRUE, viewModel.getHasNextPageData().getValue());

        viewModel.loadContents(1);
        // The lambda returns null until contentsData holds a list other than page 0, so the wait
        // ends only when the second page arrives.
        List<MaterialsCutContent> second = Phone.until(() -> viewModel.getContentsData().getValue() != first
            ? viewModel.getContentsData().getValue() : null);
        assertEquals("气泡 21", second.get(0).getContentName());
        assertEquals(5, second.size());
        assertEquals(Boolean.FALSE, viewModel.getHasNextPageData().getValue());
    }
}
