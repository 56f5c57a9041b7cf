package com.example.cugxy.vegetationresearch2;

import android.content.Intent;
import android.view.View;

import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreMainScreenTest extends AppTestBase {

    @Test
    public void theMainScreenOpensWithItsMapAndSurvivesPauseResumeAndRotation() throws Exception {
        Intent intent = launchToMain("main-user", "pw");
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class, intent).setup();
        assertShown(controller.get());

        controller.pause().resume();
        assertShown(controller.get());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertShown(controller.get());
        assertTrue(!controller.get().isFinishing());
    }

    private static void assertShown(MainActivity2 main) {
        int[] ids = {R.id.map, R.id.btn_point, R.id.btn_tools, R.id.btn_user, R.id.btn_camera};
        for (int id : ids) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }
}
