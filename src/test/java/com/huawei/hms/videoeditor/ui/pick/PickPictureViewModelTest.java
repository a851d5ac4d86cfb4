/*
 * Checks that PickPictureViewModel lists the phone's pictures newest first, in pages of twenty.
 * Twenty-five photos are put on the phone, and the paged list is observed forever so its latest
 * PagedList can be read at any time. The first page must hold 20 items starting with picture0.
 * Touching the last item of that page must bring in the other five, ending with picture24.
 */
package com.huawei.hms.videoeditor.ui.pick;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.sydanix.mobilecam.Album;
import com.sydanix.mobilecam.Gallery;
import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PickPictureViewModelTest {

    @Test
    public void thePhonesPicturesComeNewestFirstInPagesOfTwenty() throws IOException {
        File[] pictures = new File[25];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = Album.photo("picture" + i + ".jpg", 0x3366cc, i);
        }
        Gallery.picturesOnPhone(pictures);
        PickPictureViewModel viewModel = new PickPictureViewModel(RuntimeEnvironment.getApplication());
        AtomicReference<PagedList<MediaData>> list = new AtomicReference<>();
        viewModel.getPagedList().observeForever(list::set);

        Phone.until(() -> list.get() != null && list.get().size() == 20);
        assertEquals(pictures[0].getPath(), list.get().get(0).getPath());
        // Touching item 0 first, and waiting for hasItemsState, leaves the list settled before the
        // boundary access below.
        list.get().loadAround(0);
        Phone.until(viewModel.hasItemsState::getValue);
        // Index 19 is the first page's last item, so touching it asks for the next page and the
        // size grows to 25.
        list.get().loadAround(19);
        Phone.until(() -> list.get().size() == 25);
        assertEquals(pictures[24].getPath(), list.get().get(24).getPath());
    }
}
