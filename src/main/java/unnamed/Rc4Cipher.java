/*
 * Produces pseudo-random numbers from a byte key using the RC4 stream cipher. The constructor runs
 * the key schedule on a 256-entry permutation, and nextByte steps the generator to give one
 * keystream byte. nextInt packs four such bytes into an int, lowest byte first, so 0x01, 0x02,
 * 0x03, 0x04 give 0x04030201. The key must not be empty, because its length is used as a modulus.
 */
package unnamed;

public final class Rc4Cipher {

    private int[] state;
    private int indexI;
    private int indexJ;

    private void swapState(int p, int q) {
        int tmp = this.state[p];
        this.state[p] = this.state[q];
        this.state[q] = tmp;
    }

    public Rc4Cipher(byte[] key) {
        this.state = new int[256];
        this.indexI = 0;
        this.indexJ = 0;
        for (int index = 0; index < 256; index++) {
            this.state[index] = index;
        }
        int sum = 0;
        for (int j = 0; j < 256; j++) {
            // Addition binds tighter than the mask, so the whole sum is reduced mod 256; a
            // negative key byte such as -1 therefore acts as 255.
            sum = sum + this.state[j] + key[j % key.length] & 0xff;
            this.swapState(j, sum);
        }
    }

    private int nextByte() {
        this.indexI = this.indexI + 1 & 0xff;
        this.indexJ = this.indexJ + this.state[this.indexI] & 0xff;
        this.swapState(this.indexI, this.indexJ);
        int k = this.state[this.indexI] + this.state[this.indexJ] & 0xff;
        return this.state[k];
    }

    public final int nextInt() {
        return this.nextByte() + (this.nextByte() << 8) + (this.nextByte() << 16) + (this.nextByte() << 24);
    }
}
