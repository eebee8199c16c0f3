import javax.microedition.media.Player;

/**
 * One entry of GameUtil's sound table: the resource to play and how many bytes of it to read. The
 * single Player is shared by every slot, so a new sound stops the one before.
 */
public final class SoundSlot {
    public static Player player;

    /** 1-based slot number; 0 means the slot is free. */
    public byte id;
    public String resourceName;
    public int length;
    public boolean loop;
}
