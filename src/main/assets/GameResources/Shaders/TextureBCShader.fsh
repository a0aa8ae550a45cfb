precision mediump float;
uniform sampler2D u_texture;
uniform vec4 u_tintColor0;
uniform float u_brightness;
uniform float u_contrast;
varying vec2 v_uv;
void main() {
    vec4 c = texture2D(u_texture, v_uv);
    vec3 rgb = (c.rgb - 0.5 * c.a) * u_contrast + (0.5 + u_brightness) * c.a;
    gl_FragColor = vec4(rgb, c.a) * vec4(u_tintColor0.rgb * u_tintColor0.a, u_tintColor0.a);
}
