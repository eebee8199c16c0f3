// Stand-in generator: BeltaRel's 15 sounds (GameData.soundFiles), each the smallest valid
// standard MIDI file of its kind: format 0, one track, a few short notes.
// Run from the project root: javac -d target/tools tools/beltarel/*.java && java -cp target/tools MakeMidi
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class MakeMidi {
    static final String OUT = "src/main/resources/beltarel/";

    public static void main(String[] args) throws Exception {
        // name, then the notes (0 is a rest); effects are one or two notes, tunes a few more
        Object[][] sounds = {
                {"fx_cheer", new int[] {72, 76, 79}},
                {"fx_fall_rough", new int[] {45}},
                {"fx_fall_tree", new int[] {43, 41}},
                {"fx_fall_water", new int[] {40, 36}},
                {"fx_in_hole", new int[] {84, 88}},
                {"fx_menu_browse", new int[] {76}},
                {"fx_menu_cancel", new int[] {64}},
                {"fx_menu_confirm", new int[] {79}},
                {"fx_putter", new int[] {60}},
                {"fx_perfect_position_reward", new int[] {76, 79, 84}},
                {"fx_reward_birdie", new int[] {72, 79, 84}},
                {"fx_swing_long", new int[] {55}},
                {"m_lose", new int[] {67, 64, 60, 0, 55}},
                {"m_title", new int[] {60, 64, 67, 72, 67, 64, 60, 0}},
                {"m_win", new int[] {60, 64, 67, 72, 0, 72}}};
        for (int s = 0; s < sounds.length; s++) {
            int[] notes = (int[]) sounds[s][1];
            ByteArrayOutputStream track = new ByteArrayOutputStream();
            int rest = 0;
            for (int i = 0; i < notes.length; i++) {
                if (notes[i] == 0) {
                    rest += 48;
                    continue;
                }
                // delta time, note on (channel 0, velocity 100); a quaver later, note off
                track.write(rest);
                track.write(0x90);
                track.write(notes[i]);
                track.write(100);
                track.write(48);
                track.write(0x80);
                track.write(notes[i]);
                track.write(0);
                rest = 0;
            }
            // end of track
            track.write(rest);
            track.write(0xff);
            track.write(0x2f);
            track.write(0);
            DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + sounds[s][0] + ".mid"));
            out.writeBytes("MThd");
            out.writeInt(6);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(96);
            out.writeBytes("MTrk");
            out.writeInt(track.size());
            track.writeTo(out);
            out.close();
        }
    }
}
