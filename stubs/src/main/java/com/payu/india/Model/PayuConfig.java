// Stand-in for the gateway client's PayuConfig: the environment and the post data of the next request.
package com.payu.india.Model;

public class PayuConfig {
    private int environment;
    private String data;

    public int getEnvironment() { return environment; }

    public void setEnvironment(int environment) { this.environment = environment; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }
}
