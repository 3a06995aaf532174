/*
 * Reads profile and media fields that are stored as string-keyed attributes on chat messages. Each
 * getter catches any exception and returns a default value. Keys "1" to "3" give the local user's
 * id, icon and nick on sent messages and the peer's on received ones, and keys "4" to "6" work the
 * other way round. This lets each "My" getter and its "Other" counterpart read opposite key sets
 * for the same message.
 */
package com.selnelor.wmchat.chat.util;

import com.hyphenate.chat.EMMessage;
import com.selnelor.R;

public class EMMessageUtils {

    /**
     * A missing or unreadable attribute gives an empty string, not null or an exception; for
     * example, a sent message without key "1" returns "".
     */
    public static String getMyId(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("1");
            } catch (Exception ex) {
                return "";
            }
        } else {
            try {
                return message.getStringAttribute("4");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Nick falls back to the message's own address instead of an empty string, so a sent message
     * with no key "3" shows its from address.
     */
    public static String getMyNick(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("3");
            } catch (Exception ex) {
                return message.getFrom();
            }
        } else {
            try {
                return message.getStringAttribute("6");
            } catch (Exception ex) {
                return message.getTo();
            }
        }
    }

    public static String getMyIcon(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("2");
            } catch (Exception ex) {
                return "";
            }
        } else {
            try {
                return message.getStringAttribute("5");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    public static String getOtherId(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("4");
            } catch (Exception ex) {
                return "";
            }
        } else {
            try {
                return message.getStringAttribute("1");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Mirror of getMyNick: key "6" with a getTo fallback for sent messages, and key "3" with a
     * getFrom fallback for received ones.
     */
    public static String getOtherNick(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("6");
            } catch (Exception ex) {
                return message.getTo();
            }
        } else {
            try {
                return message.getStringAttribute("3");
            } catch (Exception ex) {
                return message.getFrom();
            }
        }
    }

    public static String getOtherIcon(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getStringAttribute("5");
            } catch (Exception ex) {
                return "";
            }
        } else {
            try {
                return message.getStringAttribute("2");
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Uses the message addressing instead of attributes: the recipient of a sent message, or the
     * sender of a received one.
     */
    public static String getOtherCode(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                return message.getTo();
            } catch (Exception ex) {
                return "";
            }
        } else {
            try {
                return message.getFrom();
            } catch (Exception ex) {
                return "";
            }
        }
    }

    /**
     * Returns -1 when the attribute is missing or not an int, so -1 means an unknown width, not a
     * size.
     */
    public static int getImageWidth(EMMessage message) {
        try {
            return message.getIntAttribute("7");
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Uses the same -1 default as the width, read from key "8".
     */
    public static int getImageHeight(EMMessage message) {
        try {
            return message.getIntAttribute("8");
        } catch (Exception ex) {
            return -1;
        }
    }

    public static String getLocationAddress(EMMessage message) {
        try {
            return message.getStringAttribute("9");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Any failure, such as an absent attribute, counts as not a product. initItemType relies on
     * this to choose between the product and text view types.
     */
    public static boolean isProductMessage(EMMessage message) {
        try {
            return message.getBooleanAttribute("10");
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Defaults to false when the attribute cannot be read.
     */
    public static boolean isLocalHead(EMMessage message) {
        try {
            return message.getBooleanAttribute("11");
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Falls back to the launcher icon resource id when key "12" cannot be read as an int.
     */
    public static int getLocalHeadImage(EMMessage message) {
        try {
            return message.getIntAttribute("12");
        } catch (Exception ex) {
            return R.mipmap.ic_launcher;
        }
    }
}
