/*
 * Entity with an id that also has a base avatar file name and base and transformed avatar files.
 */
package com.renrotix.model;

import java.io.File;

public interface IAvatarEntity extends IScopeEntity {

    public String getBaseAvatarFileName();
    public void setBaseAvatarFileName(String baseAvatarFileName);

    public File getBaseAvatarFile();
    public File getTransformedAvatarFile();

}
