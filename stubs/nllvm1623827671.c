/* Stand-in for the MSA OAID SDK's native library libnllvm1623827671.so: a blank placeholder
 * so that MiitHelper1_0_26.init's System.loadLibrary finds a library. It holds no code. */
