// Stand-in for Google Mobile Ads SDK internals used by app.config.TaggedHolder (a command group of its script interpreter).
package commands;

public class ComparisonCommands extends CommandGroup {
}
