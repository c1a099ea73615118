/*
 * Checks that a reply arriving in two parts is waited for. After "O" the connection thread sits
 * blocked instead of looping, and once "K\r" completes the reply, the requests go on over the same
 * single link.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.AppRun;
import app.fragments.HomeFragment;
import b.b.a.bluetooth.ConnectedThread;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SplitReplyTest
{
    @Test
    public void aReplyInTwoPartsIsWaitedForWithoutSpinningAndTheLinkGoesOn() throws Exception
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        // Taking the count before waiting for one more makes the test start just after a fresh
        // request.
        final int startup = Collections.frequency(phone.bcu.received, "");
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") > startup, 10000));
        // the next keep-alive gets its "OK" in two parts, a second apart
        phone.bcu.silent = true;
        final int mark = phone.bcu.received.size();
        assertTrue(phone.runUntil(() -> phone.bcu.received.size() > mark, 5000));
        phone.bcu.write("O");
        phone.run(1000);
        // the link waits for the rest, it does not spin
        assertEquals(Thread.State.WAITING, ConnectedThread.instance.getState());
        phone.bcu.write("K\r");
        phone.bcu.silent = false;
        final int keepAlives = Collections.frequency(phone.bcu.received, "");
        // Two more requests after the reply is completed show the link running normally, and one
        // connection shows no reconnect took place.
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") >= keepAlives + 2, 5000));
        assertEquals(1, phone.bcu.connections);
    }
}
