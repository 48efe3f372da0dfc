// Stand-in for the Facebook Audience Network SDK (com.facebook.ads).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
