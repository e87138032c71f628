package com.renrotix.model.proxy;

/**
 * One level of an aspect type's node hierarchy as edited by the client: the level name, the id of
 * the node type at that level (-1 for none yet) and the operation code computed by
 * RenrotixTypeUtils.getLevelProxiesByAspectTypeAndLevelNames (0 same name, 1 new level, 2 kept
 * node type, 3 renamed).
 */
public class LevelTypeProxy {

    private final String name;
    private final Long typeId;
    private final int operationType;

    public LevelTypeProxy(String name, Long typeId, int operationType) {
        this.name = name;
        this.typeId = typeId;
        this.operationType = operationType;
    }
}
