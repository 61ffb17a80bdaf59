// Stand-in for the Tingyun APM agent's marker interface com.networkbench.agent.impl.api.v2.TraceFieldInterface.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
