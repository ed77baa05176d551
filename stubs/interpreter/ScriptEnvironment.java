// Stand-in for the Google Mobile Ads SDK's script interpreter internals: the environment a script is
// evaluated in.
package interpreter;

public class ScriptEnvironment {
}
