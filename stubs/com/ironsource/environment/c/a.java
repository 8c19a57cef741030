/* Stand-in for an IronSource SDK internal (not served here) that com.ironsource.environment.c.b_2 calls. */
package com.ironsource.environment.c;

import java.util.Arrays;
import java.util.List;

/** The keys of the token entries. */
public class a {
    public final List<String> a = Arrays.asList("sdkVersion", "sessionId", "md");
}
