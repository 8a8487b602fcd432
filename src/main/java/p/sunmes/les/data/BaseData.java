package p.sunmes.les.data;

/** Base of the game's saved data. */
public abstract class BaseData {
}
