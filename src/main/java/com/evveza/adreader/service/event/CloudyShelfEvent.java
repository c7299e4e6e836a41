/*
 * Mutable event object carrying an enabled flag, a visible flag and a QueryCloudyShelfBean. The
 * constructor sets all three and the setters change them one at a time. It holds no logic; how the
 * flags are read is up to whoever posts and receives it.
 */
package com.evveza.adreader.service.event;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

public class CloudyShelfEvent {
    private boolean enabled;
    private boolean visible;
    private QueryCloudyShelfBean shelfBean;

    public CloudyShelfEvent(boolean isEnabled,boolean isVisible,QueryCloudyShelfBean beanData) {
        this.enabled = isEnabled;
        this.visible = isVisible;
        this.shelfBean = beanData;
    }

    public QueryCloudyShelfBean getShelfBean() {
        return shelfBean;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setShelfBean(QueryCloudyShelfBean shelfBean) {
        this.shelfBean = shelfBean;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
