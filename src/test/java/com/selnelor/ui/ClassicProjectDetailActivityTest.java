/*
 * Checks that ClassicProjectDetailActivity, started with a ProjectEntity under "project_data" and
 * a StoreEntity under "store_data", stays open and shows the project's name in its title view. The
 * test has no setUp and builds its extras by hand.
 */
package com.selnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A store's project shown with its pictures above its details. */
@RunWith(RobolectricTestRunner.class)
public class ClassicProjectDetailActivityTest {

    @Test
    public void projectOpensWithItsName() {
        ProjectEntity project = new ProjectEntity();
        project.setId(101);
        project.setProjectName("深层清洁护理");
        // The project has one image path, held in a mutable list.
        project.setImageUrls(new ArrayList<>(Arrays.asList("/img/project-101.png")));
        StoreEntity store = new StoreEntity();
        store.setStoreId(1L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassicProjectDetailActivity.class)
                .putExtra("project_data", project).putExtra("store_data", store);

        ClassicProjectDetailActivity detail = Robolectric.buildActivity(ClassicProjectDetailActivity.class, intent).setup().get();
        // The screen must not close on these extras.
        assertFalse(detail.isFinishing());
        assertEquals("深层清洁护理", ((TextView) detail.findViewById(R.id.project_detail_title_text)).getText().toString());
    }
}
