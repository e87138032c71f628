package com.renrotix.model.comments;

/**
 * A comment on an element.
 */
public class Comment {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
