package com.renrotix.model.type;

import com.renrotix.model.EConnectStrategy;

/**
 * How a copied element is connected back to its home: by which connection type and strategy.
 */
public class ConnectionToHomeConfig {

	private RenrotixConnectionType connectionType;
	private EConnectStrategy connectStrategy;

	public RenrotixConnectionType getConnectionType() {
		return connectionType;
	}

	public EConnectStrategy getConnectStrategy() {
		return connectStrategy;
	}

}
