/*
 * Stand-in for the HMS Video Editor SDK's analytics event (closed SDK, not served): the base of the
 * screen-record kit's events, which carry their own fields.
 */
package com.huawei.hms.videoeditor.event;

public class BaseEvent {
}
