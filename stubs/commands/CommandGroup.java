// Stand-in for the Google Mobile Ads SDK's script interpreter internals: a group of commands (by id) that
// executes a named command.
package commands;

import java.util.ArrayList;
import java.util.List;

public class CommandGroup {
    public final List<Command> supported = new ArrayList<>();

    public static class Command {
        public final int a;

        public Command(int id) {
            this.a = id;
        }
    }

    public ScriptNode execute(String name, interpreter.ScriptEnvironment environment, List<ScriptNode> args) {
        return new ScriptNode();
    }
}
