attribute vec4 a_position;
uniform mat4 u_modelViewProjectionMatrix;
void main() {
    gl_Position = u_modelViewProjectionMatrix * a_position;
}
