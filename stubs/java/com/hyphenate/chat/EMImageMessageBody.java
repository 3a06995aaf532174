// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): the picture of an image message.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }
}
