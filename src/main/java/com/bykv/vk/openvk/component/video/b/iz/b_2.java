/*
 * Abstract base for tasks that build HTTP requests with a byte range and forwarded headers, and
 * send them through a shared client. It holds a state word that moves once from 0 to either 1 or
 * 2, and a flag that makes the next request return null. It also keeps the highest progress
 * percentage accepted so far. Each instance takes a distinct, increasing number from a static
 * counter.
 */
package com.bykv.vk.openvk.component.video.b.iz;

import com.bykv.vk.openvk.component.video.b.iz.iz.qp;
import com.bykv.vk.openvk.component.video.b.iz.nr.iz;
import com.bykv.vk.openvk.component.video.b.iz.nr.nr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class b_2 implements g_2 {
    private static final AtomicLong cd = new AtomicLong();
    public volatile String am;
    public volatile List<k_2.iz> f;
    public volatile k_2 k;
    public volatile String l;
    public com.bykv.vk.openvk.component.video.b.iz.yo.b_2 nr;
    public volatile v vt;
    public final AtomicInteger qp_3 = new AtomicInteger();
    public final AtomicLong yo = new AtomicLong();
    public volatile boolean g = false;
    /**
     * The first instance gets 1, since the counter is incremented before use.
     */
    public final long v_3 = b_2.cd.incrementAndGet();
    private final AtomicInteger u = new AtomicInteger(0);
    /**
     * Highest percentage accepted by b(int, int). It starts at -1, so a first report of 0 passes.
     */
    private int jc = -1;
    public volatile com.bykv.vk.openvk.component.video.b.iz.b.b_2 b;
    public final qp iz;

    public b_2(com.bykv.vk.openvk.component.video.b.iz.b.b_2 source, qp provider) {
        b = source;
        iz = provider;
    }

    public static int b(b_2 task) {
        return task.jc;
    }

    /**
     * Method HEAD sets request.b to 4; any other method leaves 0. When k is null, both qp_2 values
     * come from yo_2.qp(); otherwise they come from f_2.b(). Each non-null value maps target.iz
     * into request.qp or request.yo. When g is set, the built request is not sent.
     */
    public com.bykv.vk.openvk.component.video.b.iz.nr.b_2 b(v.b_2 target, int start, int end, String method) {
        iz client = com.bykv.vk.openvk.component.video.b.iz.nr.qp.b().iz();
        nr request = new nr();
        Map<String, String> headers = new HashMap<>();
        request.iz = target.b;
        request.b = 0;
        if ("HEAD".equalsIgnoreCase(method)) {
            request.b = 4;
        }
        // Copy the original headers except those the request sets itself.
        List<k_2.iz> headerList = this.f;
        if (headerList != null && !headerList.isEmpty()) {
            for (k_2.iz header : headerList) {
                // Names are matched without regard to case; when two headers share the exact name,
                // the later one wins.
                if (!"Range".equalsIgnoreCase(header.b) && !"Connection".equalsIgnoreCase(header.b)
                        && !"Proxy-Connection".equalsIgnoreCase(header.b) && !"Host".equalsIgnoreCase(header.b)) {
                    headers.put(header.b, header.iz);
                }
            }
        }
        String range = com.bykv.vk.openvk.component.video.b.qp.b_2.b(start, end);
        // When the helper returns null, no Range header is sent.
        if (range != null) {
            headers.put("Range", range);
        }
        if (nr_2.f) {
            headers.put("Cache-Control", "no-cache");
        }
        yo_2 defaultProvider = yo_2.qp();
        f_2 taskProvider = f_2.b();
        int useDefault;
        if (k == null) {
            useDefault = 1;
        } else {
            useDefault = 0;
        }
        qp_2 primary;
        if (useDefault != 0) {
            primary = defaultProvider.b();
        } else {
            primary = taskProvider.iz();
        }
        qp_2 secondary;
        if (useDefault != 0) {
            secondary = defaultProvider.iz();
        } else {
            secondary = taskProvider.qp();
        }
        if (primary != null || secondary != null) {
            if (primary != null) {
                request.qp = primary.b(target.iz);
            }
            if (secondary != null) {
                request.yo = secondary.b(target.iz);
            }
        }
        request.nr = headers;
        // A pending cancel consumes this request.
        if (g) {
            g = false;
            return null;
        }
        return client.b(request);
    }

    public void b() {
        // Because of compareAndSet from 0, whichever of b() and qp() runs first fixes the state;
        // later calls change nothing.
        u.compareAndSet(0, 1);
    }

    public void b(int total, int loaded) {
        // Runs only for positive total and non-negative loaded, and only when nr_2.l is 1, or 2
        // with f() returning 1 (&& binds before ||). Example: total 200, loaded 50 gives 25,
        // accepted only if above the last value. Results over 100 are clamped.
        if (total > 0 && loaded >= 0) {
            int mode = nr_2.l;
            int type = f();
            if (mode == 1 || mode == 2 && type == 1) {
                int percent = (int) ((float) loaded / total * 100.0F);
                if (percent > 100) {
                    percent = 100;
                }
                // Only a higher percentage is reported.
                synchronized (this) {
                    if (percent <= jc) {
                        return;
                    }
                    jc = percent;
                }
                com.bykv.vk.openvk.component.video.b.qp.b_2.b(new Runnable() {
                    @Override
                    public void run() {
                        b_2 task = b_2.this;
                        if (task.nr != null) {
                            v current = task.vt;
                            b_2.b(b_2.this);
                        }
                    }
                });
            }
            return;
        }
    }

    /**
     * Prefers k's value; without k, returns 1 for a source of type b.iz and 0 otherwise.
     */
    public int f() {
        if (k != null) {
            return k.qp_3.b;
        }
        if (b instanceof com.bykv.vk.openvk.component.video.b.iz.b.iz) {
            return 1;
        }
        return 0;
    }

    public boolean iz() {
        return u.get() == 1;
    }

    public boolean l() {
        return f() == 1;
    }

    /**
     * Throws only in state 1; states 0 and 2 return normally.
     */
    public void nr() throws com.bykv.vk.openvk.component.video.b.iz.qp.b_2 {
        if (iz()) {
            throw new com.bykv.vk.openvk.component.video.b.iz.qp.b_2();
        }
    }

    public void qp() {
        u.compareAndSet(0, 2);
    }

    public boolean yo() {
        return u.get() == 2;
    }
}
