// Stand-in for the Google Mobile Ads SDK's script interpreter internals: a node (value) of a script.
package commands;

public class ScriptNode {
}
