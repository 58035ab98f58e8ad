/*
 * Checks IpLimitation.canAccess with a proxied request. Its getLocalAddr returns the server
 * address, and every other method returns the client address.
 */
package com.alsara.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class IpLimitationTest {

    private static HttpServletRequest request(final String localAddr, final String remoteAddr) {
        return (HttpServletRequest) Proxy.newProxyInstance(IpLimitationTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> "getLocalAddr".equals(method.getName()) ? localAddr : remoteAddr);
    }

    @Test
    public void withNoLimitOnlyTheServersOwnAddressIsLetIn() {
        // With no limit set, a client at the server's own address is admitted and any other
        // address, even a nearby loopback one, is refused.
        assertTrue(IpLimitation.canAccess(request("127.0.0.1", "127.0.0.1")));
        assertFalse(IpLimitation.canAccess(request("127.0.0.1", "127.0.0.2")));
    }
}
