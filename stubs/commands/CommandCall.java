// Stand-in for the Google Mobile Ads SDK's script interpreter internals: a call of a named command with its
// arguments.
package commands;

import java.util.List;

public class CommandCall extends ScriptNode {
    public final String name;
    public final List<ScriptNode> args;

    public CommandCall(String name, List<ScriptNode> args) {
        this.name = name;
        this.args = args;
    }
}
