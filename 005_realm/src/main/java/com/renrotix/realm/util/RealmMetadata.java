package com.renrotix.realm.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealmMetadata {
    private String uniqueName;
    private String displayName;
    private String description;
    private String mainClass;
    private List<String> realmDatasources;
    private Map<String, String> config;


    @SuppressWarnings("UnusedDeclaration")
    public RealmMetadata() { /* default ctor for Gson only */ }

    /**
     * Copy ctor, since we want to be able to overwrite configuration things without touching the metadatum.
     */
    private RealmMetadata(final RealmMetadata metadata) {
        this.uniqueName = metadata.uniqueName;
        this.displayName = metadata.displayName;
        this.description = metadata.description;
        this.mainClass = metadata.mainClass;
        // Both the datasource list and the config map are copied here, so both must be non-null.
        // Changes to the copy never reach this metadatum.
        this.realmDatasources = new ArrayList<String>(metadata.realmDatasources);
        this.config = new HashMap<String, String>(metadata.config);
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getMainClass() {
        return mainClass;
    }

    /**
     * Read-only view, so callers cannot change the stored list.
     */
    public List<String> getRealmDatasources() {
        return Collections.unmodifiableList(realmDatasources);
    }

    public Map<String, String> getConfig() {
        return Collections.unmodifiableMap(config);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RealmMetadata that = (RealmMetadata) o;
        // Identity is the unique name alone, so a copy with overwritten config still equals its
        // source. uniqueName must be set before comparing or hashing.
        return uniqueName.equals(that.uniqueName);
    }

    @Override
    public int hashCode() {
        return uniqueName.hashCode();
    }

    /**
     * Creates a NEW metadatum containing all configuration from this Metadatum while overwriting the configuration
     * values if the config map is set.
     * Every time this method is called with different configurations, it creates a new instance.
     * It is perfectly safe to call it multiple times on the same instance without it affecting the instance or other created instances.
     *
     * @param overwritingConfig The values which will override. Can be {@code null}.
     * @return a new object with the overwritten values.
     */
    public RealmMetadata createWithOverwrittenConfigs(final Map<String, String> overwritingConfig) {
        RealmMetadata result = new RealmMetadata(this);

        if (overwritingConfig != null) {
            // Existing keys are replaced and others are kept: config {a=1, b=2} with {b=3} becomes
            // {a=1, b=3}.
            result.config.putAll(overwritingConfig);
        }

        return result;
    }
}
