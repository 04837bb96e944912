/*
 * Config query request that adds a config version and a scenario string to the base identity, and
 * validates only the base identity.
 */
package com.huawei.caas.voipmgr.common;

public class ConfigQueryEntity extends BaseEntity {
    private int configVer;
    private String scenario;

    public int getConfigVer() {
        return configVer;
    }

    public String getScenario() {
        return scenario;
    }

    /**
     * configVer and scenario are not checked, so any value, including a null scenario, passes
     * whenever the base fields do.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        return "ConfigQueryEntity{" + super.toString() +
                ", configVer = " + configVer +
                ", scenario = " + scenario +
                "}";
    }
}
