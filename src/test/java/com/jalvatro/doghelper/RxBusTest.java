/*
 * Checks RxBus routing: `observeType` receives plain `post` events of its type, and `observeCode`
 * receives only `postCode` events whose code and type both match. Of five posts, only "a" and code
 * 2 with "card" get through; an Integer, another code and a Boolean on code 2 are all dropped.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.assertEquals;

import app.bus.RxBus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class RxBusTest {

    @Test
    public void postAndObserve() {
        RxBus bus = RxBus.getInstance();
        List<Object> got = new ArrayList<>();
        bus.observeType(String.class).subscribe(got::add);
        bus.observeCode(2, String.class).subscribe(s -> got.add("2:" + s));
        bus.post("a");
        bus.post(1);
        bus.postCode(2, "card");
        bus.postCode(1, "x");
        bus.postCode(2, true);
        assertEquals(Arrays.asList("a", "2:card"), got);
    }
}
