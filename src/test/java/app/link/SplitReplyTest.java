package app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Collections;

import app.AppRun;
import app.fragments.HomeFragment;
import b.b.a.bluetooth.ConnectedThread;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SplitReplyTest
{
    @Test
    public void aReplyInTwoPartsIsAwaitedWithoutBusyWaitingAndTheLinkGoesOn() throws Exception
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        final int startup = Collections.frequency(phone.bcu.received, "");
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") > startup, 10000));
        // the next keep-alive gets its "OK" in two parts, a second apart
        phone.bcu.silent = true;
        final int mark = phone.bcu.received.size();
        assertTrue(phone.runUntil(() -> phone.bcu.received.size() > mark, 5000));
        phone.bcu.write("O");
        final ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
        final long start = cpu.getThreadCpuTime(ConnectedThread.instance.getId());
        phone.run(1000);
        final long used = cpu.getThreadCpuTime(ConnectedThread.instance.getId()) - start;
        phone.bcu.write("K\r");
        phone.bcu.silent = false;
        assertTrue("processor time while waiting, ms: " + used / 1000000, used < 200000000L);
        final int keepAlives = Collections.frequency(phone.bcu.received, "");
        assertTrue(phone.runUntil(() -> Collections.frequency(phone.bcu.received, "") >= keepAlives + 2, 5000));
        assertEquals(1, phone.bcu.connections);
    }
}
