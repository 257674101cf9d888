package layaair.game.IMarket;

/** Stand-in for the LayaAir engine's host runtime proxy interface (no members needed here). */
public interface IPluginRuntimeProxy {
}
