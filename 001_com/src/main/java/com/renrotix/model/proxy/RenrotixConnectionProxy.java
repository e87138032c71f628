package com.renrotix.model.proxy;

/**
 * A connection from a source node to a target node, each given with its top level, carrying a
 * right (ERight short name), a connection type and a state (EState value).
 */
public class RenrotixConnectionProxy extends RenrotixElementProxy {

    private static final long serialVersionUID = 1L;

    private final Long sourceTopLevelId;
    private final Long sourceNodeId;
    private final Long targetTopLevelId;
    private final Long targetNodeId;
    private final String right;
    private final RenrotixConnectionTypeProxy type;
    private final boolean isImaginary;
    private final int state;

    private RenrotixConnectionProxy(Long serverId, String name, Long sourceTopLevelId, Long sourceNodeId,
            Long targetTopLevelId, Long targetNodeId, String right, RenrotixConnectionTypeProxy type,
            boolean isImaginary, int state) {
        super(serverId, name);
        this.sourceTopLevelId = sourceTopLevelId;
        this.sourceNodeId = sourceNodeId;
        this.targetTopLevelId = targetTopLevelId;
        this.targetNodeId = targetNodeId;
        this.right = right;
        this.type = type;
        this.isImaginary = isImaginary;
        this.state = state;
    }

    /**
     * A connection still to be built: it has no server id and an empty name.
     */
    public static RenrotixConnectionProxy create(Long sourceTopLevelId, Long sourceNodeId, Long targetTopLevelId,
            Long targetNodeId, String right, RenrotixConnectionTypeProxy type, boolean isImaginary, int state) {
        return new RenrotixConnectionProxy(null, "", sourceTopLevelId, sourceNodeId, targetTopLevelId, targetNodeId,
                right, type, isImaginary, state);
    }

    public Long getSourceNodeId() {
        return sourceNodeId;
    }

    public Long getTargetNodeId() {
        return targetNodeId;
    }

    public String getRight() {
        return right;
    }

    public RenrotixConnectionTypeProxy getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean isConnection() {
        return true;
    }
}
