package app.di5;

import app.projectdetail.mcp.ProjectDetailMcpApi;

import gw.d_2;
import gw.e_2;

import m00.y_2;

public abstract class ConfigLocator implements e_2 {
    /**
     * The cast fails with ClassCastException unless the result is a ProjectDetailMcpApi.
     */
    public static ProjectDetailMcpApi resolve(y_2 client) {
        return (ProjectDetailMcpApi) d_2.c(ServiceModule.providers.createProjectDetailMcpApi(client));
    }
}
