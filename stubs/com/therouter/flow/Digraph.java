// Stand-in for TheRouter's com.therouter.flow.Digraph, the graph that service providers add their
// startup flow tasks to. The app's providers add none, so it holds nothing.
package com.therouter.flow;

public class Digraph {
}
