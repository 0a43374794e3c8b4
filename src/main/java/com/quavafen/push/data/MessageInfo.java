package com.quavafen.push.data;

/**
 * A push message. type tells its kind: a system message puts a badge on the entry that action and
 * value name (content is the badge's text, empty for a red point); a notify message's content is
 * shown in the home's search bar; an operate message's content is JSON whose "operateParams" holds
 * the animated icon of the page it is for. A notify or operate message opens the entry of its
 * action and value when tapped.
 */
public class MessageInfo {

    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_NOTIFY = 2;
    public static final int TYPE_OPERATE = 3;

    private final int type;
    private final String page;
    private final String action;
    private final String value;
    private final String content;

    public MessageInfo(int type, String page, String action, String value, String content) {
        this.type = type;
        this.page = page;
        this.action = action;
        this.value = value;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }
}
