precision mediump float;
uniform vec4 u_tintColor0;
void main() {
    gl_FragColor = vec4(u_tintColor0.rgb * u_tintColor0.a, u_tintColor0.a);
}
