/*
 * Plain item record, plus two static helpers for byte arrays. sortBytes orders an array in place.
 * classifyCombo treats value / 4 as each value's group and returns a type code for the pattern.
 * classifyCombo compares neighbours, so its run and pair checks only match arrays sorted
 * ascending, as sortBytes leaves them.
 */
package app.game;

public class ItemData {

    public int id;
    
    public byte level;
    
    public byte kind; 
    
    public byte flags;
    
    public String name;
    
    public String description;
    
    public int[] attributes = new int[2];
    
    public short prevId = -1;
    
    public short nextId = -1;
    
    public short[] slots = new short[3];

    public short width;
    
    public short height;
    
    public byte[][] grid = new byte[3][12];
    
    public static void sortBytes(byte[] arr) {
        // Compare-and-swap sort, ascending by signed byte value. Arrays of length 0 or 1 are left
        // as they are.
        for (int i = 0; i < arr.length - 1; ++i) {
            for (int j = i + 1; j < arr.length; ++j) {
                if (arr[i] > arr[j]) {
                    byte temp = arr[i];
                    arr[i] = arr[j];
                    arr[j] = temp;
                }
            }
        }
    }

    public static byte classifyCombo(byte[] arr) {
        boolean all = false;
        byte type = -1;
        // Codes by pattern: 0 single, 2 two of a group, 3 three of a group, 6 four of a group, 4
        // three rising pairs, 5 four rising pairs, 1 a rising run, -1 none. An empty array matches
        // nothing and returns -1.
        all = (arr.length == 1);
        if (all) {
            return 0;
        }
        all = (arr.length == 2 && arr[0] / 4 == arr[1] / 4);
        if (all) {
            return 2;
        }
        all = (arr.length == 3 && arr[0] / 4 == arr[1] / 4 && arr[1] / 4 == arr[2] / 4);
        if (all) {
            return 3;
        }
        // consecutive pairs: each pair shares a rank, each next pair is one rank higher
        all = (arr.length == 6);
        if (all) {
            // Odd i checks that a pair shares a group, and even i checks that the new pair starts
            // one group above the previous one. For example, 0,1,4,5,8,9 has groups 0,0,1,1,2,2
            // and returns 4.
            for (int i = 1; i < arr.length; ++i) {
                if (i % 2 == 1 && arr[i - 1] / 4 != arr[i] / 4) {
                    all = false;
                    break;
                }
                if (i % 2 == 0 && arr[i - 1] / 4 != arr[i] / 4 - 1) {
                    all = false;
                    break;
                }
            }
        }
        if (all) {
            return 4;
        }
        all = (arr.length == 8);
        if (all) {
            for (int i = 1; i < arr.length; ++i) {
                if (i % 2 == 1 && arr[i - 1] / 4 != arr[i] / 4) {
                    all = false;
                    break;
                }
                if (i % 2 == 0 && arr[i - 1] / 4 != arr[i] / 4 - 1) {
                    all = false;
                    break;
                }
            }
        }
        if (all) {
            return 5;
        }
        all = (arr.length == 4 && arr[0] / 4 == arr[1] / 4 && arr[1] / 4 == arr[2] / 4 && arr[2] / 4 == arr[3] / 4);
        if (all) {
            return 6;
        }
        // a run of at least three rising ranks that does not end on rank 12
        all = false;
        // For example, 8,12,16 has groups 2,3,4 and returns 1. Any run whose last value is in
        // group 12 (48 to 51) returns -1.
        if (arr.length >= 3) {
            all = true;
            for (int n = 1; n < arr.length; ++n) {
                if (arr[n - 1] / 4 != arr[n] / 4 - 1) {
                    all = false;
                    break;
                }
            }
            if (arr[arr.length - 1] / 4 == 12) {
                all = false;
            }
        }
        if (all) {
            type = 1;
        }
        return type;
    }
}
