// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
