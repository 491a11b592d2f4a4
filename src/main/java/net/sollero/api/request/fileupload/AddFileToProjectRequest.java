/*
 * Pairs a project's files.json URL with the FileToUpload that toJson turns into the request body.
 */
package net.sollero.api.request.fileupload;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import net.sollero.api.model.fileupload.FileToUpload;
import net.sollero.api.request.UrlBuilder;

public class AddFileToProjectRequest extends UrlBuilder {


  @Expose
  private FileToUpload file;

  public AddFileToProjectRequest(String projectId,FileToUpload ftu) {
    this.file=ftu;
    path (String.format("/projects/%s/files.json",projectId));
  }

  public FileToUpload getFile() {
    return file;
  }

  public void setFile(FileToUpload file) {
    this.file = file;
  }

  public String toJson(){
    return new Gson().toJson(this);
  }


}
