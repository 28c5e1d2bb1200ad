// Stand-in for the voip library's EventLogoutChannel: EventBus event asking to leave the
// current signalling/voice channel.
package com.xrzs.media.voip.bean;

public class EventLogoutChannel {
}
