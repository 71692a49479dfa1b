package com.Brarorex.Whatsapp.Whatsapp_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void registeredUserLogsInAndSeesTheStatusCategories() throws Exception {
        Navigation home = logIn();
        ListView categories = (ListView) home.findViewById(R.id.stclist);
        assertEquals(2, categories.getAdapter().getCount());
        TextView header = (TextView) home.findViewById(R.id.usercnctid);
        assertEquals("Mob : " + phone, header.getText().toString());

        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(Navigation.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
