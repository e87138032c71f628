package com.renrotix.datasheet.tohtml.box;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A rectangle of the datasheet layout (in layout units) that renders through the template snippet
 * named by its kind, with its parameters and the rendered children.
 */
public class SimpleBox {

    private final String kind;
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final Map<String, String> params = new HashMap<>();
    private final List<SimpleBox> children = new ArrayList<>();

    public SimpleBox(String kind, int left, int top, int width, int height) {
        this.kind = kind;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getKind() {
        return kind;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBottom() {
        return top + height;
    }

    public int getRight() {
        return left + width;
    }

    /**
     * Snippet parameters; the values are XHTML.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public List<SimpleBox> getChildren() {
        return children;
    }
}
