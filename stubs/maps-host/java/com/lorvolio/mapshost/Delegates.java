// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import java.lang.reflect.Proxy;

/**
 * Placeholder delegates: the map classes wrap a delegate object that Play services would supply.
 * Here every member those classes use is shadowed, so the delegate only has to exist.
 */
final class Delegates {

    private Delegates() {
    }

    /**
     * Any call other than these three throws, where a Play services delegate would act.
     */
    @SuppressWarnings("unchecked")
    static <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("toString")) return "placeholder " + type.getSimpleName();
            throw new UnsupportedOperationException(type.getName() + "." + method.getName() + " is not on this map host");
        });
    }
}
