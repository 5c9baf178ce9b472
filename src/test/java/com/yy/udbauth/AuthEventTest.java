/*
 * Checks how AuthSDK.toAuthEvent decodes event JSON. It covers how the timeout mode handles a
 * timed-out packet, verify events with and without next_verify entries, plain events, and inputs
 * that decode to null.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timeout mode, and the event decoding that the login flow and the verification page rest on. */
@RunWith(RobolectricTestRunner.class)
public class AuthEventTest {
    /**
     * A timed-out password login (op 1) with errcode -1; the same bytes decode differently in each
     * mode.
     */
    private static final byte[] TIMED_OUT =
            "{\"op_cmd\":\"1\",\"context\":\"c1\",\"errcode\":\"-1\",\"description\":\"timeout\",\"timeout\":\"1\"}".getBytes();

    @After
    public void tearDown() {
        // The mode lives in a static flag, so it is reset to Merge here to keep later tests
        // independent of this one.
        AuthEvent.useSeparateTimeoutEvent = false;
    }

    @Test
    public void timeoutModeDecidesHowATimedOutRequestDecodes() {
        AuthSDK.setTimeoutMode(AuthSDK.Mode.Separate);
        AuthEvent.AuthBaseEvent separate = AuthSDK.toAuthEvent(TIMED_OUT);
        assertTrue(separate instanceof AuthEvent.TimeoutEvent);
        assertEquals("c1", separate.context);

        AuthSDK.setTimeoutMode(null);
        // After null, the packet still decodes as a TimeoutEvent.
        assertTrue(AuthSDK.toAuthEvent(TIMED_OUT) instanceof AuthEvent.TimeoutEvent);

        AuthSDK.setTimeoutMode(AuthSDK.Mode.Merge);
        AuthEvent.AuthBaseEvent merged = AuthSDK.toAuthEvent(TIMED_OUT);
        // In Merge the timeout flag is ignored and op 1 has a strategy, so the packet becomes a
        // verify event with an empty next_verify list.
        assertSame(AuthEvent.AuthBaseVerifyEvent.class, merged.getClass());
        assertEquals(1, merged.opCmd);
        assertEquals(-1, merged.errCode);
        assertEquals("timeout", merged.description);
    }

    @Test
    public void verifyEventCarriesItsNextVerifies() {
        // Op 2 is a strategy op, so the cast holds. Entries keep their order, and data stays the
        // undecoded Base64 text.
        AuthEvent.AuthBaseVerifyEvent event = (AuthEvent.AuthBaseVerifyEvent) AuthSDK.toAuthEvent((
                "{\"op_cmd\":\"2\",\"context\":\"c\",\"errcode\":\"3\",\"next_verify\":["
                        + "{\"strategy\":\"1\",\"data_type\":\"0\",\"data\":\"\"},"
                        + "{\"strategy\":\"16\",\"data_type\":\"5\",\"data\":\"QUJD\"}]}").getBytes());
        assertTrue(event.hasNextVerifies);
        assertEquals(2, event.nextVerifies.size());
        AuthEvent.NextVerify second = event.nextVerifies.get(1);
        assertEquals(16, second.strategy);
        assertEquals(5, second.dataType);
        assertEquals("QUJD", second.data);

        // Op 24 without next_verify still yields a verify event, with hasNextVerifies false.
        AuthEvent.AuthBaseVerifyEvent none = (AuthEvent.AuthBaseVerifyEvent) AuthSDK.toAuthEvent(
                "{\"op_cmd\":\"24\",\"context\":\"c\",\"errcode\":\"0\"}".getBytes());
        assertFalse(none.hasNextVerifies);
    }

    @Test
    public void opsWithoutStrategyAndNonEventsDecodeAsSuch() {
        AuthEvent.AuthBaseEvent query = AuthSDK.toAuthEvent("{\"op_cmd\":\"8\",\"context\":\"q\",\"errcode\":\"0\"}".getBytes());
        assertSame(AuthEvent.AuthBaseEvent.class, query.getClass());
        assertEquals(0, query.errCode);
        // A missing op_cmd and non-JSON input both make toAuthEvent catch the exception and return
        // null.
        assertNull(AuthSDK.toAuthEvent("{\"context\":\"q\"}".getBytes()));
        assertNull(AuthSDK.toAuthEvent("plain".getBytes()));
    }
}
