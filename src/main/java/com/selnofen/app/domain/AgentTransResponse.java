/*
 * Types a service response whose payload is a list of AgentTrans, kept in the inherited data
 * field.
 */
package com.selnofen.app.domain;

import java.util.List;

public class AgentTransResponse extends ServiceResponse<List<AgentTrans>> {

    @Override
    public List<AgentTrans> getData() {
        return data;
    }

    @Override
    public void setData(List<AgentTrans> data) {
        this.data = data;
    }
}
