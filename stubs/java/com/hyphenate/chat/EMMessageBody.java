// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): the content part of an EMMessage.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
