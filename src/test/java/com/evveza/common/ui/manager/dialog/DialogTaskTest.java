package com.evveza.common.ui.manager.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTaskTest {

    @Test
    public void aTaskIsSuccessfulOnceTheManagerRanItAndKeepsItsData() {
        int[] shown = {0};
        DialogDataTask<String> task = new DialogDataTask<String>() {
            @Override
            public void onLevelSuccess() {
                shown[0]++;
            }

            @Override
            public int getLevel() {
                return 128;
            }
        };
        task.setData("sign");
        assertFalse(task.isSuccess());
        task.performLevelSuccess();
        assertTrue(task.isSuccess());
        assertEquals(1, shown[0]);
        assertEquals("sign", task.getData());
    }
}
