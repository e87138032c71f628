/*
 * Defines the connection sources and looks them up by a stored string equal to each constant's
 * identifier.
 */
package com.renrotix.model;

public enum EConnectionSource {

    ELEMENT("ELEMENT"),
    SELECTED("SELECTED"),
    HOME("HOME");

    /**
     * Holds the lookup string; each constant sets it to its own identifier, so getName() returns
     * the same text as name().
     */
    private String name;

    private EConnectionSource(String name){
        this.name = name;
    }


    /**
     * Case-sensitive scan over all constants; an unknown string or null matches nothing and throws
     * IllegalArgumentException naming the value and this enum class.
     */
    public static EConnectionSource getSourceFor(String name){
        for(EConnectionSource type : values()){
            if(type.name.equals(name)){
                return type;
            }
        }
        throw new IllegalArgumentException(name + " is a unknown value for " + EConnectionSource.class);
    }


    public String getName() {
        return name;
    }

}
