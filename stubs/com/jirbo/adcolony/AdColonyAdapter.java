/* Stand-in for the AdColony SDK and its AdMob adapter (not served here), only what this project calls. */
package com.jirbo.adcolony;

/** The adapter class under which a request carries AdColony's extras. */
public final class AdColonyAdapter {
    private AdColonyAdapter() {
    }
}
