// Stand-in for the voip library's ChannelIdFactory: makes a new, unique channel name for a call.
package com.xrzs.media.voip.util;

import java.util.UUID;

public class ChannelIdFactory {

    public static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
